/*
 * Wraps a CustomFilterModel obtained from EnhanceVideoEditor so callers can configure a custom
 * shader effect or transition through chained setters, or stands for a named builtin effect that
 * has no model at all. The constructor decides which: an empty builtin name creates the model, a
 * non-empty one leaves it null. From then on every setter checks the model and silently does
 * nothing without it, while getters fall back to null or 0. getId and getTransition turn the
 * builtin name or the model id into values for the editor, and applyFilters keeps nested filters
 * both as wrapper lists and as models pushed into this filter's model.
 */
package com.alvaza.models;

import android.renderscript.Matrix4f;
import android.text.TextUtils;

import com.alvaza.customFilter.TextureResource;
import com.alvaza.customFilter.UniformValue;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.CustomFilterModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * 自定义滤镜类定义
 */
public final class VisualCustomFilter implements Serializable {

    /**
     * Non-empty only when passed to the two-argument constructor; it alone decides isBuiltin, and
     * the one-string constructor never sets it.
     */
    private final String builtinName;
    private final boolean byTransition;
    /**
     * Null exactly when builtinName is non-empty; all settings live here, so every setter and
     * getter below guards against null.
     */
    private CustomFilterModel internal;
    /**
     * Wrapper-side mirror of the model's inputs; it is either the caller's own list or a copy,
     * depending on which setInput overload was used.
     */
    private List<VisualCustomFilter> inputs;
    /**
     * Same role as inputs, for the others slot filled by setOther.
     */
    private List<VisualCustomFilter> others;
    /**
     * Recorded by setVersion; the model option that goes with it is changed at set time, not when
     * this field is read.
     */
    private int version;

    /**
     * 默认构造，不作为转场
     */
    public VisualCustomFilter() {
        // Chains to the two-argument constructor with a null name, so a model is created and the
        // filter is a custom, non-transition effect.
        this(false);
    }

    /**
     * 选择VisualCustomFilter是否作为转场
     *
     * @param useAsTran true：作为转场<br/>
     *                  false：作为自定义效果
     */
    public VisualCustomFilter(boolean useAsTran) {
        // A null builtin name here means a model is created for both custom effects and custom
        // transitions.
        this(useAsTran, null);
    }

    /**
     * 构造接口，设置自定义滤镜名称
     *
     * @param builtinName 滤镜名称
     */
    public VisualCustomFilter(String builtinName) {
        // Builds a custom, non-transition filter with its own model; the string is only handed to
        // setName, so builtinName stays null and passing "illusion" here still gives isBuiltin()
        // == false.
        this(false);
        setName(builtinName);
    }

    @Override
    public String toString() {
        // Custom filters print their model name, builtin ones their builtin name; for inputs and
        // others only the first entry's name is shown, and a builtin child shows null there
        // because its getName has no model.
        String s = internal != null ? "name=" + internal.getName() : "buildin:" + builtinName;
        return "VisualCustomFilter{" +
                s +
                ", inputs ='" + (inputs != null && inputs.size() > 0 ? inputs.get(0).getName() : "") + '\'' +
                ", others='" + (others != null && others.size() > 0 ? others.get(0).getName() : "") + '\'' +
                '}';
    }

    /**
     * 设置版本号
     */
    public void setVersion(int version) {
        this.version = version;

        // Versions 8 and above set one model option to 0; on a builtin filter only the number is
        // recorded. Setting a lower version later does not touch the option again.
        if (version >= 8 && internal != null) {
            internal.setOption(128, 0);
        }
    }

    /**
     * @param useAsTran useAsTransition
     * @param builtinName 内置名称[blinkblack,blinkwhite,overlap,up,down,left,right,illusion]，为空时为自定义滤镜
     */
    public VisualCustomFilter(boolean useAsTran, String builtinName) {
        this.builtinName = builtinName;
        byTransition = useAsTran;
        // TextUtils.isEmpty treats null and "" alike, so both produce a custom filter with a fresh
        // model.
        if (TextUtils.isEmpty(builtinName)) {
            internal = EnhanceVideoEditor.createCustomFilter();
            if (useAsTran) {
                // A custom transition starts by passing null texture names to the model; a later
                // setTextureNames call replaces that.
                internal.setTextureNames((String[]) null);
            }
        }
    }

    /**
     * 是否作为转场
     *
     * @return is by transition ?
     */
    public boolean useByTransition() {
        return byTransition;
    }

    /**
     * is buildin filter
     *
     * @return 有内置名称时返回true
     */
    public boolean isBuiltin() {
        return !TextUtils.isEmpty(builtinName);
    }

    /**
     * buildin filterName
     *
     * @return buildin filterName
     */
    public String getBuiltin() {
        return builtinName;
    }

    /**
     * 滤镜ID
     *
     * @return 滤镜ID
     */
    public int getId() {
        // Builtins have no model id: a builtin transition, and every builtin effect other than
        // "illusion" in any letter case, yields 0, while a builtin "illusion" effect yields the
        // fixed id below. Custom filters ask the model.
        if (isBuiltin()) {
            if (byTransition) {
                return 0;
            } else if ("illusion".equalsIgnoreCase(builtinName)) {
                return 65557;
            }
            return 0;
        }
        return internal.getId();
    }

    /**
     * get transition
     *
     * @return 返回转场Transition
     */
    public Transition getTransition() {
        // Non-transition filters always yield TRANSITION_NULL. Builtin names are matched ignoring
        // case, so "Overlap" gives TRANSITION_OVERLAP, while an unlisted name such as "illusion"
        // falls through to TRANSITION_NULL.
        if (byTransition) {
            if (isBuiltin()) {
                if ("blinkblack".equalsIgnoreCase(builtinName))
                    return new Transition(TransitionType.TRANSITION_BLINK_BLACK);
                else if ("blinkwhite".equalsIgnoreCase(builtinName))
                    return new Transition(TransitionType.TRANSITION_BLINK_WHITE);
                else if ("overlap".equalsIgnoreCase(builtinName))
                    return new Transition(TransitionType.TRANSITION_OVERLAP);
                else if ("up".equalsIgnoreCase(builtinName))
                    return new Transition(TransitionType.TRANSITION_TO_UP);
                else if ("down".equalsIgnoreCase(builtinName))
                    return new Transition(TransitionType.TRANSITION_TO_DOWN);
                else if ("left".equalsIgnoreCase(builtinName))
                    return new Transition(TransitionType.TRANSITION_TO_LEFT);
                else if ("right".equalsIgnoreCase(builtinName))
                    return new Transition(TransitionType.TRANSITION_TO_RIGHT);
                return new Transition(TransitionType.TRANSITION_NULL);
            }
            // A custom transition is handed to Transition by its model id rather than by a
            // TransitionType.
            return new Transition(internal.getId());

        } else
            return new Transition(TransitionType.TRANSITION_NULL);
    }

    /**
     * 设置自定义滤镜名称
     *
     * @param name 效果名称
     * @return VisualCustomFilter
     */
    public VisualCustomFilter setName(String name) {
        // On a builtin filter the name is dropped, so getName keeps returning null.
        if (internal != null) {
            internal.setName(name);
        }
        return this;
    }

    /**
     * 返回自定义滤镜名称
     *
     * @return 滤镜实体类的名称
     */
    public String getName() {
        return internal != null ? internal.getName() : null;
    }

    /**
     * 设置VisualCustomFilter 时长
     *
     * @param duration 时长
     */
    public VisualCustomFilter setDuration(float duration) {
        if (internal != null) {
            internal.setDuration(duration);
        }
        return this;
    }

    /**
     * 获取VisualCustomFilter 时长
     */
    public float getDuration() {
        // Builtin filters report a duration of 0.
        return internal != null ? internal.getDuration() : 0;
    }

    /**
     * 设置循环模式
     *
     * @param mode 模式，取值0或1
     * @return VisualCustomFilter
     */
    public VisualCustomFilter setRepeatMode(int mode) {
        // Only 0 and 1 are forwarded; any other value, e.g. 2 or -1, is ignored without error and
        // leaves the current mode as it was.
        if (internal != null && mode >= 0 && mode <= 1) {
            internal.setOption(8, mode);
        }
        return this;
    }

    /**
     * 顶点
     *
     * @param vertexShader vertexShader
     * @return VisualCustomFilter
     */
    public VisualCustomFilter setVertexShader(String vertexShader) {
        if (internal != null) {
            internal.setVertexShader(vertexShader);
        }
        return this;
    }

    /**
     * 顶点数据
     *
     * @return String vertexShader
     */
    public String getVertexShader() {
        return internal != null ? internal.getVertexShader() : null;
    }

    /**
     * 片元
     *
     * @param fragmentShader fragmentShader
     * @return VisualCustomFilter
     */
    public VisualCustomFilter setFragmentShader(String fragmentShader) {
        if (internal != null) {
            internal.setFragmentShader(fragmentShader);
        }
        return this;
    }

    /**
     * 片元
     *
     * @return String fragmentShader
     */
    public String getFragmentShader() {
        return internal != null ? internal.getFragmentShader() : null;
    }

    /**
     * setAttribute
     *
     * @param attributeName  attrName
     * @param attributeValue attrValue
     * @return VisualCustomFilter
     */
    public VisualCustomFilter setAttribute(String attributeName, float[] attributeValue) {
        if (internal != null) {
            internal.setAttribute(attributeName, attributeValue);
        }
        return this;
    }

    /**
     * 获取Attribute
     * @param attributeName 要获取的属性名称
     * @return attributevalue
     */
    public float[] getAttribute(String attributeName) {
        return internal != null ? internal.getAttribute(attributeName) : null;
    }


    /**
     * setUniform
     *
     * @param uniformName  name
     * @param uniformValue mat4
     * @return VisualCustomFilter
     */
    public VisualCustomFilter setUniform(String uniformName, Matrix4f uniformValue) {
        if (internal != null) {
            internal.setMat4Uniform(uniformName, uniformValue);
        }
        return this;
    }

    /**
     * 获取Mat4 uniform
     * @param uniformName uniformname
     * @return Matrix4f
     */
    public Matrix4f getMat4Uniform(String uniformName) {
        return internal != null ? internal.getMat4Uniform(uniformName) : null;
    }


    /**
     * setUniform
     *
     * @param uniformName  filedName
     * @param uniformValue uniformValue
     * @return VisualCustomFilter
     */
    public VisualCustomFilter setUniform(String uniformName, float uniformValue) {
        if (internal != null) {
            // Wraps the scalar as a one-element array and goes through the float[] overload, so
            // getFloatArrayUniform later returns it as {value}.
            setUniform(uniformName, new float[]{uniformValue});
        }
        return this;
    }

    /**
     * setUniform
     *
     * @param uniformName  uniname
     * @param uniformValue float[]
     * @return VisualCustomFilter
     */
    public VisualCustomFilter setUniform(String uniformName, float[] uniformValue) {
        if (internal != null) {
            internal.setFloatArrayUniform(uniformName, uniformValue);
        }
        return this;
    }

    /**
     * 获取float数组类型的uniform值
     * @param uniformName uni名称
     * @return float数组
     */
    public float[] getFloatArrayUniform(String uniformName) {
        return internal != null ? internal.getFloatArrayUniform(uniformName) : null;
    }


    /**
     * setUniform
     *
     * @param uniformName  uniname
     * @param uniformValue int类型
     * @return VisualCustomFilter
     */
    public VisualCustomFilter setUniform(String uniformName, int uniformValue) {
        if (internal != null) {
            internal.setIntegerUniform(uniformName, uniformValue);
        }
        return this;
    }

    /**
     * 获取int类型的uniform值
     * @param uniformName uniformname
     * @return int类型
     */
    public int getIntegerUniform(String uniformName) {
        // A builtin filter yields 0 here, which cannot be told apart from a stored 0.
        return internal != null ? internal.getIntegerUniform(uniformName) : 0;
    }

    /**
     * setUniform
     *
     * @param uniformName  uniformName
     * @param uniformValue UniformValue[]
     * @return VisualCustomFilter
     */
    public VisualCustomFilter setUniform(String uniformName, UniformValue[] uniformValue) {
        // Delegates with interpLinear set to false.
        return setUniform(uniformName, uniformValue, false);
    }


    /**
     * 设置 Uniform Curve
     *
     * @param uniformName  fildName
     * @param uniformValue 曲线取值
     * @param interpLinear 曲线插值方式
     * @return VisualCustomFilter
     */
    public VisualCustomFilter setUniform(String uniformName, UniformValue[] uniformValue, boolean interpLinear) {
        if (internal != null) {
            internal.setUniformValues(uniformName, uniformValue, interpLinear);
        }
        return this;
    }


    /**
     * 获取uniform value
     * @param uniformName uniformname
     * @return UniformValue[]
     */
    public UniformValue[] getUniformValues(String uniformName){
        return internal != null ? internal.getUniformValues(uniformName) : null;
    }

    /**
     * 分配纹理图片名称
     *
     * @param textureNames 纹理名称
     * @return VisualCustomFilter
     */
    public VisualCustomFilter setTextureNames(String[] textureNames) {
        if (internal != null) {
            internal.setTextureNames(textureNames);
        }
        return this;
    }

    /**
     * 返回纹理名称
     *
     * @return纹理名称
     */
    public String[] getTextureNames() {
        return internal != null ? internal.getTextureNames() : null;
    }

    /**
     * 分配纹理图片
     *
     * @param textures 纹理资源
     * @return VisualCustomFilter
     */
    public VisualCustomFilter setTextureResources(TextureResource[] textures) {
        if (internal != null) {
            internal.setTextureResources(textures);
        }
        return this;
    }


    /**
     * 返回纹理
     *
     * @return 返回纹理
     */
    public TextureResource[] getTextureResources() {
        return internal != null ? internal.getTextureResources() : null;
    }


    /**
     * 设置脚本字符串
     *
     * @param script 脚本
     * @return VisualCustomFilter
     */
    public VisualCustomFilter setScript(String script) {
        if (internal != null) {
            internal.setScript(script);
        }
        return this;
    }

    /**
     * 获取脚本字符串
     *
     * @return 脚本字符串
     */
    public String getScript() {
        return internal != null ? internal.getScript() : null;
    }


    /**
     * 追加脚本字段名称
     *
     * @param key   key 字段名称
     * @param value 字段值
     * @return VisualCustomFilter
     */
    public VisualCustomFilter appendScriptConfig(String key, float value) {
        // Each appendScriptConfig overload forwards to the model method matching its value type;
        // nothing is recorded on builtin filters.
        if (internal != null) {
            internal.appendScriptFloat(key, value);
        }
        return this;
    }

    /**
     * 追加脚本字段名称
     *
     * @param key   字段名称
     * @param value 字段值
     * @return VisualCustomFilter
     */
    public VisualCustomFilter appendScriptConfig(String key, int value) {
        if (internal != null) {
            internal.appendScriptInt(key, value);
        }
        return this;
    }

    /**
     * 追加脚本字段名称
     *
     * @param key   字段名称
     * @param value 字段值
     * @return VisualCustomFilter
     */
    public VisualCustomFilter appendScriptConfig(String key, float[] value) {
        if (internal != null) {
            internal.appendScriptFloatArray(key, value);
        }
        return this;
    }

    /**
     * 追加脚本字段名称
     *
     * @param key   字段名称
     * @param value 字段值
     * @return VisualCustomFilter
     */
    public VisualCustomFilter appendScriptConfig(String key, int[] value) {
        if (internal != null) {
            internal.appendScriptIntArray(key, value);
        }
        return this;
    }

    /**
     * 清空脚本配置信息
     *
     * @return VisualCustomFilter
     */
    public VisualCustomFilter clearScriptConfig() {
        if (internal != null) {
            internal.clearScriptConfig();
        }
        return this;
    }

    /**
     * 设置3D动画参数
     *
     * @param config 3D动画配置
     * @return VisualCustomFilter
     */
    public VisualCustomFilter set3DAnimConfig(String config) {
        if (internal != null) {
            internal.set3DAnimConfig(config);
        }
        return this;
    }

    /**
     * 获取3D动画参数
     *
     * @return String 3D动画配置
     */
    public String get3DAnimConfig() {
        return internal != null ? internal.get3DAnimConfig() : null;
    }


    /**
     * 将自定义滤镜应用于Input目标
     *
     * @param filters 滤镜效果
     * @return VisualCustomFilter
     */
    public VisualCustomFilter setInput(VisualCustomFilter... filters) {
        // Arrays.asList wraps the varargs array without copying and inCopy is false, so getInput
        // returns a fixed-size list backed by that array; calling with no arguments sets an empty
        // list rather than clearing to null.
        applyFilters(Arrays.asList(filters), false, true);
        return this;
    }

    /**
     * 将自定义滤镜应用于Input目标
     *
     * @param filters 自定义滤镜效果
     * @return VisualCustomFilter
     */
    public VisualCustomFilter setInput(List<VisualCustomFilter> filters) {
        // The list is copied, so later changes to the caller's list do not reach getInput; a null
        // list clears inputs on both the wrapper and the model.
        applyFilters(filters, true, true);
        return this;
    }

    /**
     * 获取filter的inputs集合
     *
     * @return嵌套滤镜
     */
    public List<VisualCustomFilter> getInput() {
        // Returns the stored list itself, not a copy; editing it does not update the model, which
        // was given a separate list built in applyFilters.
        return inputs;
    }

    /**
     * 设置Input缩放比例
     *
     * @param scale 缩放比例
     * @return VisualCustomFilter
     */
    public VisualCustomFilter setBufferImageScale(float scale) {
        if (internal != null) {
            internal.setBufferImageScale(scale);
        }
        return this;
    }

    /**
     * 设置输入重复参数
     *
     * @param audioPrefix 字段前缀
     * @param weigts      权重
     * @param steps       步骤
     * @param filedNames  字段名称
     * @return VisualCustomFilter
     */
    public VisualCustomFilter setInputsRepeatParam(String audioPrefix, float weigts, int steps, String[] filedNames) {
        if (internal != null) {
            internal.setInputsRepeatParam(audioPrefix, weigts, steps, filedNames);
        }
        return this;
    }

    /**
     * 清空输入参数
     *
     * @return VisualCustomFilter
     */
    public VisualCustomFilter clearInputsRepeatParams() {
        if (internal != null) {
            internal.clearInputsRepeatParams();
        }
        return this;
    }


    /**
     * 设置嵌套滤镜
     *
     * @param filters VisualCustomFilter
     * @return VisualCustomFilter
     */
    public VisualCustomFilter setOther(VisualCustomFilter... filters) {
        // Same as the varargs setInput, with the array-backed list stored in the others slot.
        applyFilters(Arrays.asList(filters), false, false);
        return this;
    }

    /**
     * 设置嵌套滤镜
     *
     * @param filters VisualCustomFilter
     * @return VisualCustomFilter
     */
    public VisualCustomFilter setOther(List<VisualCustomFilter> filters) {
        // Copies the list, as the list overload of setInput does, but for the others slot.
        applyFilters(filters, true, false);
        return this;
    }

    /**
     * 获取嵌套滤镜
     *
     * @return 嵌套滤镜
     */
    public List<VisualCustomFilter> getOther() {
        return others;
    }

    /**
     * Validates every child before changing any state: a child that is this filter raises
     * IllegalArgumentException and a null child raises NullPointerException; because the fields
     * are assigned only after the loop, a rejected call leaves the previous list in place. Only
     * the direct self-reference is checked. Each child's model is collected, null for a builtin
     * child; inCopy chooses copy or reference, forInputs chooses inputs or others, and the model,
     * when present, receives the collected list.
     */
    private void applyFilters(List<VisualCustomFilter> filterList, boolean inCopy, boolean forInputs) {
        if (filterList != null) {
            List<CustomFilterModel> inners = new ArrayList<>();
            for (VisualCustomFilter filter : filterList) {
                // The checks run per element in order, so for [a, null, this] the
                // NullPointerException from the null entry is thrown before the self check is
                // reached.
                if (filter == this) {
                    throw new IllegalArgumentException("Can`t add self,illeagal....");
                }
                Objects.requireNonNull(filter, "Can`t add null,illeagal....");
                inners.add(filter.getFilterInternl());
            }
            if (forInputs) {
                inputs = inCopy ? new ArrayList<>(filterList) : filterList;
                // A builtin parent still records the wrapper list above, but has no model to pass
                // the collected children to.
                if (internal != null) internal.setInputs(inners);
            } else {
                others = inCopy ? new ArrayList<>(filterList) : filterList;
                if (internal != null) internal.setOthers(inners);
            }
        } else {
            // A null list clears both the wrapper list and the model's list; the cast selects the
            // List overload of the model setter.
            if (forInputs) {
                inputs = null;
                if (internal != null) internal.setInputs((List<CustomFilterModel>) null);
            } else {
                others = null;
                if (internal != null) internal.setOthers((List<CustomFilterModel>) null);
            }
        }
    }

    /**
     * Exposes the model itself, or null for a builtin filter; applyFilters uses this to hand each
     * child's model to the parent.
     */
    public CustomFilterModel getFilterInternl() {
        return internal;
    }
}
