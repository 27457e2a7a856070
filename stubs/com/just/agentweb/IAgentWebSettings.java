package com.just.agentweb;

import android.webkit.WebSettings;

/**
 * Small replacement for AgentWeb's settings holder (see AgentWeb).
 */
public interface IAgentWebSettings {
    WebSettings getWebSettings();
}
