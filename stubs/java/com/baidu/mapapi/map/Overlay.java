/*
 * Plain stand-in for the Baidu map SDK (map renderer, not rebuilt): something put on the map.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
