/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.telbeza.buzz;

public class DataBindingTriggerClass {

}
