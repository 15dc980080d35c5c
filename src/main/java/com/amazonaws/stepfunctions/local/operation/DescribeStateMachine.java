/*
 * Handles DescribeStateMachine by checking the ARN form and returning the stored record for that
 * ARN.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.DescribeStateMachineRequest;
import com.amazonaws.services.stepfunctions.model.DescribeStateMachineResult;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;

import javax.inject.Inject;

public class DescribeStateMachine implements Handler<DescribeStateMachineRequest, DescribeStateMachineResult> {
    private final StateMachineRepo stateMachineRepo;

    @Inject
    public DescribeStateMachine(StateMachineRepo stateMachineRepo) {
        this.stateMachineRepo = stateMachineRepo;
    }

    @Override
    public DescribeStateMachineResult handle(DescribeStateMachineRequest request) {
        // A malformed ARN is rejected here, before any lookup.
        String arn = HttpError.checkArn(request.getStateMachineArn(), "stateMachine");
        DescribeStateMachineResult machine = stateMachineRepo.get(arn);
        // A well-formed ARN with no stored machine fails with StateMachineDoesNotExist.
        if (machine == null) {
            throw HttpError.stateMachineDoesNotExist(arn);
        }
        return machine;
    }
}
