package com.dranonix.lollipop.api.response_model.user;

/**
 * A gender choice: value is what the profile sends as "gender", name is the label the wheel shows.
 */
public class Gender {
    private String value;
    private String name;

    public Gender(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Gender && value != null && value.equals(((Gender) o).value);
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }
}
