/*
 * Package-private enum that names the two ends of a range.
 */
package com.mellelio.ogledai.widgets;

enum RangeBound {
    MIN,
    MAX
}
