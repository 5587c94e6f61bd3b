/*
 * Holds one sampling rule: the endpoint it applies to, the chances of logging successes and
 * failures, and a URL regex.
 */
package com.ss.android.framework.ads;

import org.json.JSONObject;

public class SamplingRule {
	public final String endpoint;
	public final double failureRatio;
	public final double logRatio;
	public final String urlPattern;

	public SamplingRule(String endpoint,
						double failureRatio,
						double logRatio,
						String urlPattern
	) {
		this.endpoint = endpoint;
		this.urlPattern = urlPattern;
		this.failureRatio = failureRatio;
		this.logRatio = logRatio;
	}

	/**
	 * Missing ratios become NaN, and since any comparison with NaN is false such a rule never
	 * samples; missing strings become empty.
	 */
	public static SamplingRule fromJson(JSONObject o) {
		return new SamplingRule(o.optString("endpoint"),
				o.optDouble("failure_sampling_ratio"),
				o.optDouble("log_sampling_ratio"),
				o.optString("url_pattern")
		);
	}
}
