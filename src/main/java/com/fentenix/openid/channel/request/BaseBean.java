/*
 * Marks request beans as Serializable so subclasses share one common serializable base.
 */
package com.fentenix.openid.channel.request;

import java.io.Serializable;

public abstract class BaseBean implements Serializable {

}
