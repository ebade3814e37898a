/*
 * An empty class with no fields or methods.
 */
package com.dravevel.android.quanyu.entity;

public class RobotConfig {
}
