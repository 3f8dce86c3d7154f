/*
 * One word from a word list, sorted shorter first and then by String order within the same length.
 */
package cn.quavotia.model;

/**
 * 组词列表中的一个词语（master/ciyu/list）
 */
public class MasterCiyuBasic implements Comparable<MasterCiyuBasic> {

    private String ciyu;

    public String getCiyu() {
        return ciyu;
    }

    public void setCiyu(String ciyu) {
        this.ciyu = ciyu;
    }

    @Override
    public int compareTo(MasterCiyuBasic other) {
        // A null word counts as length 0 and compares equal to an empty one. For example, "ab"
        // sorts before "abc", and "ab" sorts before "ac".
        int len = ciyu == null ? 0 : ciyu.length();
        int otherLen = other.ciyu == null ? 0 : other.ciyu.length();
        if (len != otherLen) {
            return len < otherLen ? -1 : 1;
        }
        return len == 0 ? 0 : ciyu.compareTo(other.ciyu);
    }
}
