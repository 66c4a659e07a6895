/*
 * Holds the ad placement names; CONTENT is the only placement declared here.
 */
package com.mivorio.dev741887.app967005;

public final class AdSettings {
	public enum Placement {
		CONTENT
	}
}
