package com.britenex.share.mod.api.google;

/**
 * Base of PicasaApi, which sets the fields below. Nothing calls the subclass, so the base holds only
 * those fields and its constructor.
 */
public class PicasaApiBase {
	public String appName;
	public String dataDir;

	public PicasaApiBase(String packageName) {
	}
}
