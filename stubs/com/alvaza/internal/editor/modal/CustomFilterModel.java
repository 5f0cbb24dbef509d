/*
 * Keeps shaders, name, script, texture names, inputs, others, duration and buffer scale in fields,
 * and returns the first six and the duration. Uniforms, attributes, texture resources, script
 * values, options and the 3D animation config are accepted and kept nowhere, so their getters give
 * null or 0, and toBytes gives null.
 */
package com.alvaza.internal.editor.modal;

import android.renderscript.Matrix4f;
import com.alvaza.customFilter.TextureResource;
import com.alvaza.customFilter.UniformValue;
import java.util.List;

/** Stand-in for the engine class CustomFilterModel (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class CustomFilterModel {
    private float mBufferImageScale;
    private float mDuration;
    private String mFragmentShader;
    private List<CustomFilterModel> mInputs;
    private String mName;
    private List<CustomFilterModel> mOthers;
    private String mScript;
    private String[] mTextureNames;
    private String mVertexShader;
    public void appendScriptFloat(String key, float value) {
    }
    public void appendScriptFloatArray(String key, float[] value) {
    }
    public void appendScriptInt(String key, int value) {
    }
    public void appendScriptIntArray(String key, int[] value) {
    }
    public void clearInputsRepeatParams() {
    }
    public void clearScriptConfig() {
    }
    public String get3DAnimConfig() {
        return null;
    }
    public float[] getAttribute(String attributeName) {
        return null;
    }
    public float getDuration() {
        return mDuration;
    }
    public float[] getFloatArrayUniform(String uniformName) {
        return null;
    }
    public String getFragmentShader() {
        return mFragmentShader;
    }
    public int getId() {
        return 0;
    }
    public int getIntegerUniform(String uniformName) {
        return 0;
    }
    public android.renderscript.Matrix4f getMat4Uniform(String uniformName) {
        return null;
    }
    public String getName() {
        return mName;
    }
    public String getScript() {
        return mScript;
    }
    public String[] getTextureNames() {
        return mTextureNames;
    }
    public com.alvaza.customFilter.TextureResource[] getTextureResources() {
        return null;
    }
    public com.alvaza.customFilter.UniformValue[] getUniformValues(String uniformName) {
        return null;
    }
    public String getVertexShader() {
        return mVertexShader;
    }
    public void set3DAnimConfig(String config) {
    }
    public void setAttribute(String attributeName, float[] attributeValue) {
    }
    public void setBufferImageScale(float scale) {
        this.mBufferImageScale = scale;
    }
    public void setDuration(float duration) {
        this.mDuration = duration;
    }
    public void setFloatArrayUniform(String uniformName, float[] uniformValue) {
    }
    public void setFragmentShader(String fragmentShader) {
        this.mFragmentShader = fragmentShader;
    }
    public void setInputs(List<CustomFilterModel> inputs) {
        this.mInputs = inputs;
    }
    public void setInputsRepeatParam(String audioPrefix, float weights, int steps, String[] fieldNames) {
    }
    public void setIntegerUniform(String uniformName, int uniformValue) {
    }
    public void setMat4Uniform(String uniformName, Matrix4f uniformValue) {
    }
    public void setName(String name) {
        this.mName = name;
    }
    public void setOption(int option, int value) {
    }
    public void setOthers(List<CustomFilterModel> others) {
        this.mOthers = others;
    }
    public void setScript(String script) {
        this.mScript = script;
    }
    public void setTextureNames(String[] textureNames) {
        this.mTextureNames = textureNames;
    }
    public void setTextureResources(TextureResource[] textures) {
    }
    public void setUniformValues(String uniformName, UniformValue[] uniformValue, boolean interpLinear) {
    }
    public void setVertexShader(String vertexShader) {
        this.mVertexShader = vertexShader;
    }
    public byte[] toBytes() {
        return null;
    }
}
