package com.selronex.opengllib.opengl;

/**
 * 描述：着色器类型
 */
public enum ShaderType {
    /**
     * 顶点着色
     */
    VERTEX,
    /**
     * 片段着色
     */
    FRAGMENT
}
