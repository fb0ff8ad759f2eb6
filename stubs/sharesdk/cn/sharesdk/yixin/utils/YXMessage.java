package cn.sharesdk.yixin.utils;

/**
 * Stand-in for a message the Yixin client sends back: its title and description.
 */
public class YXMessage {
	public String title;
	public String description;
}
