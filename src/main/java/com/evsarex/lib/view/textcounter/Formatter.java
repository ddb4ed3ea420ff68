package com.evsarex.lib.view.textcounter;

/** Turns a CounterView's current value, with its prefix and suffix, into the text it shows. */
public interface Formatter {
	String format(String prefix, String suffix, double value);
}
