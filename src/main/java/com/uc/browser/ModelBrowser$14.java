/*
 * Behaves the same as ModelBrowser$12 for its own text; it overrides nothing.
 */
package com.uc.browser;

class ModelBrowser$14 extends ModelBrowser$12 {

  ModelBrowser$14(ModelBrowser browser, String text) {
    super(browser, text);
  }
}
