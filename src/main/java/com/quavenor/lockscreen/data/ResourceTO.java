package com.quavenor.lockscreen.data;

/**
 * Base of the resources that the servers list, such as ThemeTO.
 */
public class ResourceTO {
}
