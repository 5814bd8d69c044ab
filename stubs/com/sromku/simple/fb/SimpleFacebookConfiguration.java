// Stand-in for SimpleFacebook's SimpleFacebookConfiguration: the app id, namespace and permissions of the sign-in.
package com.sromku.simple.fb;

/**
 * Builder gathers app id, namespace and permissions (empty unless set), and build passes them into
 * a new configuration.
 */
public final class SimpleFacebookConfiguration {

	private final String appId;
	private final String namespace;
	private final Permission[] permissions;

	private SimpleFacebookConfiguration(Builder builder) {
		this.appId = builder.appId;
		this.namespace = builder.namespace;
		this.permissions = builder.permissions;
	}

	public static final class Builder {

		private String appId;
		private String namespace;
		private Permission[] permissions = new Permission[0];

		public Builder setAppId(String appId) {
			this.appId = appId;
			return this;
		}

		public Builder setNamespace(String namespace) {
			this.namespace = namespace;
			return this;
		}

		public Builder setPermissions(Permission[] permissions) {
			this.permissions = permissions;
			return this;
		}

		public SimpleFacebookConfiguration build() {
			return new SimpleFacebookConfiguration(this);
		}
	}
}
