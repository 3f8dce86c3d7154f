/*
 * Receives click events from pager content, with an option index or typed text where a click
 * carries data.
 */
package cn.quavotia.listener;

public interface PagerContentListener {

    void clickWord();

    void clickSpell();

    void clickEffect();

    void clickOption(int which);

    void clickWrite(String text);
}
