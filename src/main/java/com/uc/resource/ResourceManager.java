/*
 * One shared instance whose load and update do nothing, so calling them at start or after a change
 * has no effect.
 */
package com.uc.resource;

/**
 * Stands in for the page engine's resource pack (the images and fonts it draws pages with): there
 * is no such engine here, so there is nothing to load or refresh.
 */
public class ResourceManager {
    private static final ResourceManager instance = new ResourceManager();

    public static ResourceManager getInstance() {
        return instance;
    }

    public void load() {
    }

    public void update() {
    }
}
