/*
 * Abstract face configuration that subclasses compare for equivalence.
 */
package com.dalrivio.engine.bean.base

abstract class BaseFaceConfig {
    abstract fun isSameConfig(config: BaseFaceConfig): Boolean
}
