package com.britenex.share.mod.api.google;

/**
 * Base of EntryGoogleApi. Nothing calls the subclass, so the base holds only its constructor.
 */
public class GoogleApiBase {

	public GoogleApiBase(String packageName) {
	}
}
