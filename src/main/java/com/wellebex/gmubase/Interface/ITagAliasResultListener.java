package com.wellebex.gmubase.Interface;

import java.util.Set;

/**
 * 标签/别名操作结果：code 为 0 表示成功，tags 仅在获取标签时有值。
 */
public interface ITagAliasResultListener {
    void result(int code, String message, Set<String> tags);
}
