package androidx.databinding;

/**
 * Hand-written stand-in for the class the data-binding compiler generates (DataBindingUtil
 * instantiates it): merges one mapper per package that has data-binding layouts. A package adds
 * its own <package>.DataBinderMapperImpl (layout id -> binding) with one addMapper("<package>") line here.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // by package: <package>.DataBinderMapperImpl is loaded by name when first needed, so this file
        // compiles whichever parts are in the build
        addMapper("com.bravotra.baselib");
        addMapper("com.selledex.palmpuzzle");
    }
}
