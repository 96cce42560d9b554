// Stand-in for TNK Factory SDK request.Callback: its source is not in the project.
package com.tnkfactory.ad.pub.request;

/**
 * Result callback of a request; the stand-in BaseRequest never calls it.
 */
public interface Callback {
}
