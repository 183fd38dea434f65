/*
 * A constant's name() begins each log line, ahead of the first '|' that StatWriter.buildContent
 * writes.
 */
package cn.uc.stat;

/**
 * 日志的类别，写入日志文件时标在每行前面
 */
public enum LogCategory {
	DEBUG, WARN, INFO, STAT, UPDATE, ERROR, ACTION
}
