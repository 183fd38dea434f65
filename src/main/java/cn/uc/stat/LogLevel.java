/*
 * StatTest checks debug, warn and error calls at each level, so reordering these constants breaks
 * it.
 */
package cn.uc.stat;

/**
 * 日志级别：序号越大放行的日志越多（ERROR只放行error，WARN再放行warn，DEBUG全部放行）
 */
public enum LogLevel {
	ERROR, WARN, DEBUG
}
