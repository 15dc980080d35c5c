/*
 * Keeps tags for activities and state machines in TagRepo. Every read or write except removeTags
 * goes through tags, which first requires the arn to name a known activity or state machine.
 * tagResource and untagResource then edit the map that TagRepo returns and never write it back, so
 * their changes last only if that map is the stored one.
 */
package com.amazonaws.stepfunctions.local.util;

import com.amazonaws.services.stepfunctions.model.Tag;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.repo.ActivityRepo;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;
import com.amazonaws.stepfunctions.local.repo.TagRepo;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

/** Stands in for the tagging service: tags of activities and state machines. */
public class MockTagrisClient {
    private final ActivityRepo activityRepo;
    private final StateMachineRepo stateMachineRepo;
    private final TagRepo tagRepo;

    @Inject
    public MockTagrisClient(ActivityRepo activityRepo, StateMachineRepo stateMachineRepo, TagRepo tagRepo) {
        this.activityRepo = activityRepo;
        this.stateMachineRepo = stateMachineRepo;
        this.tagRepo = tagRepo;
    }

    public void tagResource(String resourceArn, List<Tag> tags) {
        Map<String, String> current = tags(resourceArn);
        if (tags != null) {
            // A key that is already present is overwritten. A null list still runs the existence
            // check and changes nothing.
            tags.forEach(tag -> current.put(tag.getKey(), tag.getValue()));
        }
    }

    public void untagResource(String resourceArn, Collection<String> keys) {
        // Keys that are not present are ignored. The removal acts on the map's key set, so it
        // changes the map itself.
        tags(resourceArn).keySet().removeAll(keys);
    }

    public List<Tag> listTags(String resourceArn) {
        // Builds a new list of Tag objects in the map's iteration order.
        return tags(resourceArn).entrySet().stream()
                .map(e -> new Tag().withKey(e.getKey()).withValue(e.getValue()))
                .collect(Collectors.toList());
    }

    /** Forgets the tags of a resource (deleted, or created anew). */
    public void removeTags(String resourceArn) {
        // Goes straight to TagRepo without the existence check, so it also works for a resource no
        // longer in its repo.
        tagRepo.remove(resourceArn);
    }

    private Map<String, String> tags(String resourceArn) {
        // An arn that is neither a known activity nor a known state machine gives resourceNotFound
        // before TagRepo is consulted.
        if (!activityRepo.exists(resourceArn) && stateMachineRepo.get(resourceArn) == null) {
            throw HttpError.resourceNotFound(resourceArn);
        }
        return tagRepo.get(resourceArn);
    }
}
