/*
 * Copies its text exactly as ModelBrowser$12 does; it overrides nothing.
 */
package com.uc.browser;

class ModelBrowser$13 extends ModelBrowser$12 {

  ModelBrowser$13(ModelBrowser browser, String text) {
    super(browser, text);
  }
}
