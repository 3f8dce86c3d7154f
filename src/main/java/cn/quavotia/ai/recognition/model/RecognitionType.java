/*
 * Two recognition categories, each pairing a lowercase key with a Chinese display name; getName
 * returns that display name, not the constant's name.
 */
package cn.quavotia.ai.recognition.model;

public enum RecognitionType {
    PLANT("plant", "植物"),
    ANIMAL("animal", "动物");

    private final String key;
    private final String name;

    RecognitionType(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
