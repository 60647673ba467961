package com.uc.browser;

/**
 * Indeterminate progress shown while something loads; here only the type of a field that nothing sets.
 */
public class LoadingProgressBar {
}
