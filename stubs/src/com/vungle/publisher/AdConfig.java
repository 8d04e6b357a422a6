package com.vungle.publisher;

/** Stand-in for the Vungle publisher SDK's ad settings (see VunglePub); it holds none. */
public class AdConfig {
}
