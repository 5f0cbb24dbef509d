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
    public void appendScriptFloat(String a0, float a1) {
    }
    public void appendScriptFloatArray(String a0, float[] a1) {
    }
    public void appendScriptInt(String a0, int a1) {
    }
    public void appendScriptIntArray(String a0, int[] a1) {
    }
    public void clearInputsRepeatParams() {
    }
    public void clearScriptConfig() {
    }
    public String get3DAnimConfig() {
        return null;
    }
    public float[] getAttribute(String a0) {
        return null;
    }
    public float getDuration() {
        return mDuration;
    }
    public float[] getFloatArrayUniform(String a0) {
        return null;
    }
    public String getFragmentShader() {
        return mFragmentShader;
    }
    public int getId() {
        return 0;
    }
    public int getIntegerUniform(String a0) {
        return 0;
    }
    public android.renderscript.Matrix4f getMat4Uniform(String a0) {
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
    public com.alvaza.customFilter.UniformValue[] getUniformValues(String a0) {
        return null;
    }
    public String getVertexShader() {
        return mVertexShader;
    }
    public void set3DAnimConfig(String a0) {
    }
    public void setAttribute(String a0, float[] a1) {
    }
    public void setBufferImageScale(float a0) {
        this.mBufferImageScale = a0;
    }
    public void setDuration(float a0) {
        this.mDuration = a0;
    }
    public void setFloatArrayUniform(String a0, float[] a1) {
    }
    public void setFragmentShader(String a0) {
        this.mFragmentShader = a0;
    }
    public void setInputs(List<CustomFilterModel> a0) {
        this.mInputs = a0;
    }
    public void setInputsRepeatParam(String a0, float a1, int a2, String[] a3) {
    }
    public void setIntegerUniform(String a0, int a1) {
    }
    public void setMat4Uniform(String a0, Matrix4f a1) {
    }
    public void setName(String a0) {
        this.mName = a0;
    }
    public void setOption(int a0, int a1) {
    }
    public void setOthers(List<CustomFilterModel> a0) {
        this.mOthers = a0;
    }
    public void setScript(String a0) {
        this.mScript = a0;
    }
    public void setTextureNames(String[] a0) {
        this.mTextureNames = a0;
    }
    public void setTextureResources(TextureResource[] a0) {
    }
    public void setUniformValues(String a0, UniformValue[] a1, boolean a2) {
    }
    public void setVertexShader(String a0) {
        this.mVertexShader = a0;
    }
    public byte[] toBytes() {
        return null;
    }
}
