/*
 * Holds a user's email and phone entries, each keyed by a string and mapped to a nested map of
 * string to Object. The no-arg constructor and setters allow bean-style filling, and the
 * two-argument constructor assigns the given maps directly.
 */
package com.telbeza.buzz.models;

import java.io.Serializable;
import java.util.Map;

public class Credentials implements Serializable {
  private Map<String, Map<String, Object>> emails;
  private Map<String, Map<String, Object>> phones;


  public Credentials() {
  }


  public Credentials(Map<String, Map<String, Object>> emails,
                     Map<String, Map<String, Object>> phones) {
    this.emails = emails;
    this.phones = phones;
  }

  public Map<String, Map<String, Object>> getEmails() {
    return emails;
  }

  public void setEmails(Map<String, Map<String, Object>> emails) {
    this.emails = emails;
  }

  public Map<String, Map<String, Object>> getPhones() {
    return phones;
  }

  public void setPhones(Map<String, Map<String, Object>> phones) {
    this.phones = phones;
  }

  @Override
  public String toString() {
    // Lists phones before emails and wraps each map's own text in single quotes.
    return
            "{phone='" + phones + '\'' +
                    ", emails='" + emails + '\'' +
                    '}';
  }
}
