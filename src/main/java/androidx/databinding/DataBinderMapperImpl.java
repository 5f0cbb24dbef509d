package androidx.databinding;

/**
 * Hand-written stand-in for the class the data-binding compiler generates (DataBindingUtil
 * instantiates it): merges one mapper per package that has data-binding layouts. A package adds
 * its own <package>.DataBinderMapperImpl (layout id -> binding) with one addMapper("<class name>") line here.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // by name (loaded when first needed), so this file compiles whichever parts are in the build
        addMapper("com.bravotra.baselib.DataBinderMapperImpl");
        addMapper("com.selledex.palmpuzzle.DataBinderMapperImpl");
    }
}
