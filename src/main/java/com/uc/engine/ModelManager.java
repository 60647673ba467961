package com.uc.engine;

/**
 * Stands in for the page engine's browse-model switch (0, 1, 2; the choice itself is kept in the
 * "uc_pref_browser_model" setting). Without that engine there is nothing to switch.
 */
public class ModelManager {
    private static final ModelManager instance = new ModelManager();

    public static ModelManager getInstance() {
        return instance;
    }

    public void setModel(int model) {
    }
}
