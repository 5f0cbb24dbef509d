/*
 * Enum of two permutation modes, linear and combination.
 */
package com.alvaza.models;

public enum PermutationMode {
    LINEAR_MODE, COMBINATION_MODE;
}
