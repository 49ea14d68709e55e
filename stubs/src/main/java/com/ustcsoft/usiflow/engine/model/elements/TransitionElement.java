// Part of the stand-in for the usiflow engine (no engine class of this name is used by the project): one <Transition>.
package com.ustcsoft.usiflow.engine.model.elements;

public class TransitionElement {
    private String name;
    private String from;
    private String to;
    /** TH marks the back line */
    private String description;
    /** complexExpressionValue, e.g. #days<=3; empty means the line always holds */
    private String expression;

    public boolean isBackLine() { return "TH".equals(description); }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getTo() { return to; }
    public void setTo(String to) { this.to = to; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getExpression() { return expression; }
    public void setExpression(String expression) { this.expression = expression; }
}
