/*
 * Holds data-reporting settings as an immutable object. Values are collected on the nested builder
 * through chained setters and copied once into final fields when build() runs, so later builder
 * changes don't affect a config already built. The builder starts with logUrl set to the
 * test-environment default and every other field at its Java default.
 */
package com.renlara.sdk.data.config;

import com.renlara.sdk.data.bean.ChannelInfo;

/**
 * @description 基础配置参数
 */
public final class RDataConfig {

    /**
     * 默认环境 测试环境
     */
    private static final String DEFAULT_URL = "https://logcenter-dev.vendor.example";

    /**
     * debug模式
     */
    private final boolean isDebug;
    /**
     * 隐私合规接口
     */
    private final boolean isPrivacy;

    /**
     * 项目标识
     */
    private final String project;

    /**
     * 日志接口Url
     */
    private final String logUrl;

    /**
     * 渠道信息
     */
    private final ChannelInfo channelInfo;

    /**
     * Copies each builder field once; ChannelInfo is copied by reference, so the config and the
     * builder share that one object.
     */
    public RDataConfig(RDataBuilder builder) {
        isDebug = builder.isDebug;
        isPrivacy = builder.isPrivacy;
        project = builder.project;
        logUrl = builder.logUrl;
        channelInfo = builder.channelInfo;
    }

    public String getProject() {
        return project;
    }

    public String getLogUrl() {
        return logUrl;
    }

    public boolean isPrivacy() {
        return isPrivacy;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    /**
     * @description 构造配置参数
     */
    public static class RDataBuilder {

        /**
         * debug模式
         */
        private boolean isDebug;
        /**
         * 隐私合规接口
         */
        private boolean isPrivacy;

        /**
         * 项目标识
         */
        private String project;

        /**
         * 渠道信息
         */
        private ChannelInfo channelInfo;

        /**
         * 日志接口Url
         */
        private String logUrl = DEFAULT_URL;


        public RDataBuilder setDebug(boolean debug) {
            isDebug = debug;
            return this;
        }

        public RDataBuilder setPrivacy(boolean privacy) {
            isPrivacy = privacy;
            return this;
        }

        public RDataBuilder setProject(String project) {
            this.project = project;
            return this;
        }

        /**
         * Replaces the default endpoint the builder starts with; a builder that never calls this
         * yields the default.
         */
        public RDataBuilder setLogUrl(String logUrl) {
            this.logUrl = logUrl;
            return this;
        }

        public RDataBuilder setChanelInfo(ChannelInfo channelInfo) {
            this.channelInfo = channelInfo;
            return this;
        }


        /**
         * Can be called more than once; each call makes a separate config from the builder's
         * current values, and project and channelInfo stay null unless set.
         */
        public RDataConfig build() {
            return new RDataConfig(this);
        }
    }

}
