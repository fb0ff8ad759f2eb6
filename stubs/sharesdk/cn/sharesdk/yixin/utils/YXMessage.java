package cn.sharesdk.yixin.utils;

/**
 * Stand-in for a message the Yixin client sends back.
 */
public class YXMessage {
}
