/*
 * Holds a mutable record for one entry: a channel code, content type, title, description, a list,
 * a parent entry and a button. Values come in through either constructor or the setters and go
 * back out unchanged through the getters. No value is checked or copied, so callers share the
 * stored list and parent objects.
 */
package talvevik;

import interfaces.PBPButton;

import java.util.List;

public class Info {
  protected String channelCode;
  protected String contentType;
  protected String title;
  protected String description;
  /**
   * Raw list type, so element types are not checked when it is stored.
   */
  protected java.util.List list;
  /**
   * Links entries into a chain that can be followed upward through getParent.
   */
  protected Info parent;
  protected PBPButton button;

  /**
   * Sets only the channel code; every other field stays null until its setter is called.
   */
  public Info(String channelCode) {
    this.channelCode  = channelCode;
  }

  public Info(String channelCode, String contentType, String title, String description, List list, Info parent, PBPButton button) {
    this.channelCode  = channelCode;
    this.contentType  = contentType;
    this.title        = title;
    this.description  = description;
    this.list         = list;
    this.parent       = parent;
    this.button       = button;
  }

  public String getChannelCode() {
    return channelCode;
  }

  public String getContentType() {
    return contentType;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  /**
   * Returns the stored list itself, so changes made by a caller show up in this record.
   */
  public java.util.List getList() {
    return list;
  }

  public Info getParent() {
    return parent;
  }

  public PBPButton getButton() {
    return button;
  }

  public void setChannelCode(String channelCode) {
    this.channelCode  = channelCode;
  }

  public void setContentType(String contentType) {
    this.contentType  = contentType;
  }

  public void setTitle(String title) {
    this.title        = title;
  }

  public void setDescription(String description) {
    this.description  = description;
  }

  public void setList(java.util.List list) {
    this.list         = list;
  }

  public void setParent(Info parent) {
    this.parent       = parent;
  }

  public void setButton(PBPButton button) {
    this.button       = button;
  }
}
