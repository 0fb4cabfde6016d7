/*
 * Empty base class; it declares no fields or methods of its own.
 */
package com.fentenix.common;

public class NetworkBase {
}
