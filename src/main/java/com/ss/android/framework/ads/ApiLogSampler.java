/*
 * Samples network request results into analytics events. Creating the singleton registers it with
 * NetworkUtils, whose callbacks arrive in onEvent. logEvent then matches each event against
 * AppContext's sampling rules on an io thread and sends the payload from the main thread through
 * AnalyticsManager.trackEvent. Events that match no rule are only logged as a sample miss.
 */
package com.ss.android.framework.ads;

import android.content.Context;

import com.ss.android.network.connection.NetworkEventListener;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApiLogSampler implements NetworkEventListener {

	public static volatile ApiLogSampler instance;

	@Override
	public void onEvent(Context context, String endpoint, boolean success,
			String host, long latency, Throwable error, String responseBody) {
		// Events are labelled with endpoint "API", so only rules whose endpoint is "API" can match
		// them.
		HttpLogEvent event = new HttpLogEvent("API", host, success);
		event.latency = latency;
		event.error = error;
		event.responseBody = responseBody;
		logEvent(context, event);
	}

	private ApiLogSampler() {
		NetworkUtils.setEventListener(this);
	}

	public static ApiLogSampler getInstance() {
		if (instance == null) {
			synchronized (ApiLogSampler.class) {
				if (instance == null) {
					instance = new ApiLogSampler();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the first rule with an equal endpoint that passes both a random draw and a find of
	 * its url pattern in the url. The draw uses logRatio for successful requests and failureRatio
	 * otherwise: with a ratio of 0.05, a value in 0..999 must fall below 50, about 5 percent of
	 * calls. A rule that fails the draw does not stop later rules from being tried.
	 */
	public SamplingRule matchRule(String endpoint, boolean success, String url) {
		List<SamplingRule> samplingRules = AppContext.getSamplingRules();
		if (samplingRules != null && !samplingRules.isEmpty() && !StringUtils.isEmpty(endpoint)) {
			for (SamplingRule rule : samplingRules) {
				if (endpoint.equals(rule.endpoint)) {
					double rate = success ? rule.logRatio
							: rule.failureRatio;
					int rand = (new Random()).nextInt(1000);
					Matcher matcher = Pattern.compile(rule.urlPattern).matcher(
							url);
					if (rand < 1000.0D * rate && matcher.find()) {
						return rule;
					}
				}
			}
		}

		return null;
	}

	public void logEvent(final Context context, final LogEvent event) {

		if (event == null) {
			return;
		}
		Observable.create(new Observable.OnSubscribe<LogPayload>() {
			@Override
			public void call(Subscriber<? super LogPayload> baseSubscriber) {
				SamplingRule rule = matchRule(event.endpoint, event.success, event.url);

				if (rule != null) {
					LogPayload payload = new LogPayload();
					// The name uses isSuccess, which for HttpLogEvent also checks the response
					// body, while the rule's ratio was chosen from event.success alone.
					payload.name = event.isSuccess() ? "HTTP Log"
							: "HTTP Failure";
					payload.params = event.toJson();
					// Null params mean building the JSON failed, so nothing is emitted.
					if (payload.params != null) {
						baseSubscriber.onNext(payload);
					}

				} else {
					Logger.debug("APISample", event.endpoint + " Sample Miss");
				}

				baseSubscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LogPayload>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				if (Logger.isDebug()) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNext(LogPayload logPayload) {
				if (null != logPayload) {
					AnalyticsManager.trackEvent(context, logPayload.name, logPayload.params);
				}
			}
		});
	}
}
