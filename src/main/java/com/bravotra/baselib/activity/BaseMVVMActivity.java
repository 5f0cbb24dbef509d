package com.bravotra.baselib.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.ParameterizedType;

/**
 * Activity counterpart of fragment/BaseMVVMFragment: binds getLayoutId() (data binding, or a plain
 * content view when useDataBinding is false), makes the ViewModel named by the second type argument,
 * then runs initView and bindEvent. Java so that subclasses may return Int or Int? from getLayoutId
 * and call getMVM()/getMVDB().
 */
public abstract class BaseMVVMActivity<VDB extends ViewDataBinding, VM extends ViewModel> extends AppCompatActivity {
    private final boolean useDataBinding;
    public VDB mVDB;
    public VM mVM;

    public BaseMVVMActivity(boolean useDataBinding) {
        this.useDataBinding = useDataBinding;
    }

    public BaseMVVMActivity() {
        this(true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Integer layoutId = getLayoutId();
        if (layoutId != null) {
            if (useDataBinding) {
                mVDB = DataBindingUtil.setContentView(this, layoutId);
                mVDB.setLifecycleOwner(this);
            } else {
                setContentView(layoutId);
            }
        }
        mVM = providerViewModel();
        initView(savedInstanceState);
        bindEvent();
    }

    /** The layout, or null for an activity without one. */
    public abstract Integer getLayoutId();

    public abstract void initView(@Nullable Bundle savedInstanceState);

    public void bindEvent() {
    }

    public VDB getMVDB() {
        return mVDB;
    }

    public VM getMVM() {
        return mVM;
    }

    // The ViewModel class is the second type argument of the nearest parameterized superclass.
    @SuppressWarnings("unchecked")
    private VM providerViewModel() {
        Class<?> c = getClass();
        while (!(c.getGenericSuperclass() instanceof ParameterizedType)
                || ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments().length < 2
                || !(((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[1] instanceof Class)) {
            c = c.getSuperclass();
        }
        Class<VM> vmClass = (Class<VM>) ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[1];
        return new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(vmClass);
    }
}
