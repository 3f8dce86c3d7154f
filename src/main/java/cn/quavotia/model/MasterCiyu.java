/*
 * Read-only details of one word entry: its id, the ciyu text, spell, description, and the tongyici
 * and fanyici strings. The class has getters only and no constructor arguments.
 */
package cn.quavotia.model;

/**
 * 词语详情（master/ciyu/detail、master/ciyu/full）
 */
public class MasterCiyu {

    private int id;
    private String ciyu;
    private String spell;
    private String description;
    private String tongyici;
    private String fanyici;

    public int getId() {
        return id;
    }

    public String getCiyu() {
        return ciyu;
    }

    public String getSpell() {
        return spell;
    }

    public String getDescription() {
        return description;
    }

    public String getTongyici() {
        return tongyici;
    }

    public String getFanyici() {
        return fanyici;
    }
}
