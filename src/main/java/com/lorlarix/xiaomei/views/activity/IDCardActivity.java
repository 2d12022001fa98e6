/*
 * An empty class with no fields or methods, extending only Object.
 */
package com.lorlarix.xiaomei.views.activity;

public class IDCardActivity {

}
