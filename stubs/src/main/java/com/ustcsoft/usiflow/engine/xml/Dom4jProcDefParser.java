// Stand-in replacing the usiflow engine class Dom4jProcDefParser: reads process definition content with dom4j.
package com.ustcsoft.usiflow.engine.xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import com.ustcsoft.usiflow.engine.model.Participant;
import com.ustcsoft.usiflow.engine.model.elements.ActivityElement;
import com.ustcsoft.usiflow.engine.model.elements.ProcessElement;
import com.ustcsoft.usiflow.engine.model.elements.TransitionElement;

public class Dom4jProcDefParser {

    public static Document read(String content) {
        try {
            return new SAXReader().read(new StringReader(content));
        } catch (DocumentException e) {
            throw new IllegalArgumentException("process definition content is not valid XML: " + e.getMessage(), e);
        }
    }

    /** The <Transition> elements whose from is actDefId, in document order. */
    public static List<Element> parserTransitionInfo(String content, String actDefId) {
        List<Element> list = new ArrayList<Element>();
        for (Element t : transitionElements(read(content))) {
            if (actDefId != null && actDefId.equals(t.attributeValue("from"))) {
                list.add(t);
            }
        }
        return list;
    }

    public static ProcessElement parseProcessElement(String content) {
        Element root = read(content).getRootElement();
        ProcessElement process = new ProcessElement();
        process.setName(root.attributeValue("name"));
        process.setChname(root.attributeValue("chname"));
        Element property = root.element("ProcessProperty");
        if (property != null) {
            readExtendNodes(property, process.getProperties());
        }
        Element activitys = root.element("Activitys");
        if (activitys != null) {
            for (Element a : activitys.elements("Activity")) {
                ActivityElement act = new ActivityElement();
                act.setId(a.attributeValue("id"));
                act.setName(a.attributeValue("name"));
                act.setType(a.attributeValue("type"));
                act.setParticipantType(a.attributeValue("participantType"));
                act.setParticiLogic(a.attributeValue("particiLogic"));
                Element participants = a.element("Participants");
                if (participants != null) {
                    for (Element p : participants.elements("Participant")) {
                        act.getParticipants().add(new Participant(p.attributeValue("particType"),
                                p.attributeValue("participant"), p.attributeValue("name")));
                    }
                }
                readExtendNodes(a, act.getProperties());
                process.getActivitys().put(act.getId(), act);
            }
        }
        for (Element t : transitionElements(root.getDocument())) {
            TransitionElement line = new TransitionElement();
            line.setName(t.attributeValue("name"));
            line.setFrom(t.attributeValue("from"));
            line.setTo(t.attributeValue("to"));
            line.setDescription(t.elementTextTrim("description"));
            line.setExpression(t.elementTextTrim("complexExpressionValue"));
            process.getTransitions().add(line);
        }
        return process;
    }

    private static List<Element> transitionElements(Document document) {
        Element transitions = document.getRootElement().element("Transitions");
        return transitions == null ? new ArrayList<Element>() : transitions.elements("Transition");
    }

    private static void readExtendNodes(Element owner, Map<String, String> into) {
        Element nodes = owner.element("ExtendNodes");
        if (nodes != null) {
            for (Element n : nodes.elements("extendNode")) {
                into.put(n.attributeValue("key"), n.attributeValue("value"));
            }
        }
    }
}
