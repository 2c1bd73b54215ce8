package com.bribetia.vv3c.mediautil;

/**
 * 视频代理 (直通): no local server is started, the player reads the remote url directly.
 */
public class HttpGetProxy {

	/**
	 * @param localPort unused: nothing listens locally
	 */
	public HttpGetProxy(int localPort) {
	}

	public void asynStartProxy() {
		// 直通模式, 无需启动本地服务
	}

	/**
	 * @return [0] the url to prebuffer, [1] the url to play; both are the original url
	 */
	public String[] getLocalURL(String url) {
		return new String[] { url, url };
	}

	public void prebuffer(String url, int size) {
		// 直通模式不做预缓冲
	}

	public void stopProxy() {
	}
}
