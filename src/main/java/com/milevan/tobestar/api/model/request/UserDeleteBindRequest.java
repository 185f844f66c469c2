package com.milevan.tobestar.api.model.request;

/**
 * 输入（调用方不传任何参数）
 */
public class UserDeleteBindRequest {
}
