/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.talretia.shop.event;

public class LoginEvent {
}
