/*
 * Mutable wrapper around a single name string, exposed as a public field.
 */
package app.core;

/**
 * 名称持有者类
 */
public class NameHolder {

    public String name;

    public NameHolder(String name) {
        this.name = name;
    }
}
