/*
 * Empty subclass of the support-library FileProvider that inherits all of its behavior unchanged.
 */
package com.obratec.update;

import android.support.v4.content.FileProvider;

public class DemoFileProvider extends FileProvider {}
