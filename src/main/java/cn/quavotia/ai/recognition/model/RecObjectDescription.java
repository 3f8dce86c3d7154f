/*
 * Read-only holder for an object's explanation, with description text and a spell string and no
 * setters.
 */
package cn.quavotia.ai.recognition.model;

/**
 * 识别对象的说明（recognize/explain）
 */
public class RecObjectDescription {
    private String description;
    private String spell;

    public String getDescription() {
        return description;
    }

    public String getSpell() {
        return spell;
    }
}
