/*
 * Holds one page template's class name, set once at construction and never changed.
 */
package com.wellebex.hybrid.manager;

/**
 * 一个页面模板：对应的页面类名。
 */
public class TemplateItem {

    private final String mClassname;

    public TemplateItem(String classname) {
        mClassname = classname;
    }

    public String getClassname() {
        return mClassname;
    }
}
