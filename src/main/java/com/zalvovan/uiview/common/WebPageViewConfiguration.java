/*
 * Page configurations wrap a built NoticeViewConfiguration and turn into JSON through it; a
 * subclass can change that JSON by overriding toJSONObject. Each subclass Builder extends the
 * generic Builder. Its setters hand their value to one shared NoticeViewConfiguration.Builder and
 * return self(), so chained calls keep the subclass type and can end with that subclass's build
 * method.
 */
package com.zalvovan.uiview.common;

import com.zalvovan.uiview.NoticeViewConfiguration;

import org.json.JSONObject;

/**
 * The view configuration of the review and customer-support pages: a NoticeViewConfiguration
 * underneath, whose Builder each setter hands its value to. Their defaults differ from the
 * notice's: rotation on, no dimmer.
 */
public abstract class WebPageViewConfiguration {
	private final NoticeViewConfiguration configuration;

	protected WebPageViewConfiguration(NoticeViewConfiguration configuration) {
		this.configuration = configuration;
	}

	/** The configuration as the page gets it. */
	public JSONObject toJSONObject() {
		return configuration.toJSONObject();
	}

	/** The controller bar's buttons, all on unless set off. */
	public static class ControllerBarConfiguration extends NoticeViewConfiguration.ControllerBarConfiguration {
	}

	/** As NoticeViewConfiguration.ImmersiveMode. */
	public enum ImmersiveMode {
		NONE,
		USE,
		NOT_USE
	}

	/**
	 * The self type B lets a chain such as setUseDim(false).setUseFloatingBackButton(true) compile
	 * on the customer-support builder, because each setter here returns B and not this base type.
	 */
	public abstract static class Builder<B extends Builder<B>> {
		/**
		 * These defaults are set before a subclass constructor body runs, so a subclass can
		 * replace them, as the customer-support builder does for the floating back button. Any
		 * setter called later overrides both.
		 */
		protected final NoticeViewConfiguration.Builder notice = new NoticeViewConfiguration.Builder()
				.setUseDim(false)
				.setUseRotation(true);

		protected abstract B self();

		public B setUseTitleBar(boolean useTitleBar) {
			notice.setUseTitleBar(useTitleBar);
			return self();
		}

		@SuppressWarnings("deprecation")
		public B setUseDetailTitleBar(boolean useDetailTitleBar) {
			notice.setUseDetailTitleBar(useDetailTitleBar);
			return self();
		}

		public B setStrokeColor(String strokeColor) {
			notice.setStrokeColor(strokeColor);
			return self();
		}

		public B setUseDim(boolean useDim) {
			notice.setUseDim(useDim);
			return self();
		}

		public B setUseControllerBar(boolean useControllerBar) {
			notice.setUseControllerBar(useControllerBar);
			return self();
		}

		public B setControllerBarConfiguration(ControllerBarConfiguration controllerBarConfiguration) {
			notice.setControllerBarConfiguration(controllerBarConfiguration);
			return self();
		}

		public B setUseRotation(boolean useRotation) {
			notice.setUseRotation(useRotation);
			return self();
		}

		public B setUseProgressBar(boolean useProgressBar) {
			notice.setUseProgressBar(useProgressBar);
			return self();
		}

		public B setUseNotShowToday(boolean useNotShowToday) {
			notice.setUseNotShowToday(useNotShowToday);
			return self();
		}

		public B setUseLocalData(boolean useLocalData) {
			notice.setUseLocalData(useLocalData);
			return self();
		}

		public B setUseImmersiveSticky(ImmersiveMode useImmersiveSticky) {
			// The mapping goes by constant name, so both enums must keep the same names. A name
			// missing from NoticeViewConfiguration.ImmersiveMode makes valueOf throw
			// IllegalArgumentException, and a null argument throws NullPointerException at name().
			notice.setUseImmersiveSticky(NoticeViewConfiguration.ImmersiveMode.valueOf(useImmersiveSticky.name()));
			return self();
		}
	}
}
