/*
 * An empty interface: implementing it adds no obligations.
 */
package com.dranonix.lollipop.base;

public interface BaseModelInterface {
}
